/*
 * Models one straight level segment in integer map units and sorts it at construction into floor,
 * roof, left wall or right wall by its direction and steepness. collision() tests a Physical
 * against the segment and, on a hit, pushes it back out and sets its collision bit, velocity and
 * surface type. Physical positions are in units SCALE times finer than the segment's endpoints.
 * setTiles() registers the segment in a hash map keyed by tile index. cliffhang() lets a Player
 * grab either end corner of a floor segment.
 */
package local.tess.engine;

import java.util.HashMap;
import java.util.Vector;

public class Line
{
	/**
	 * Endpoints in map units. Their order matters: classification and every collision branch read
	 * the line's direction from which point comes first.
	 */
	short	x1, x2, y1, y2;
	
	/**
	 * Surface kinds stored in lineType through setType and copied onto a Physical when it hits
	 * this line. Only TYPE_ICE changes behaviour in the shown code, by lowering a Player's
	 * friction. A line never given a type keeps 0, which matches none of these.
	 */
	public static final byte TYPE_SOLID = 1;
    public static final byte TYPE_SPLASH = 2;
    public static final byte TYPE_ICE = 3;
    public static final byte TYPE_METAL = 4;
    public static final byte TYPE_SAND = 5;
    public static final byte TYPE_ENEMY = 6;
	
	/**
	 * Holds one of FLOOR, ROOF, LEFTWALL or RIGHTWALL, set by classification() and used by
	 * collision() to pick which side pushes back.
	 */
	private byte lineSlope;
	private byte lineType;
	public static final byte FLOOR = 0;
	public static final byte ROOF = 1;
	public static final byte LEFTWALL = 2;
	public static final byte RIGHTWALL = 3;

	/**
	 * Bit flags that are OR'd into Physical.collision, so hits on several lines in one step
	 * combine. Each collision branch sets exactly one flag.
	 */
	static final int LEFT_COLL = 1;
	static final int UP_COLL = 2;
	static final int RIGHT_COLL = 4;
	static final int DOWN_COLL = 8;
	/**
	 * Factor between line coordinates and Physical positions: a line point x corresponds to x *
	 * SCALE, and hitRect offsets are multiplied by it the same way.
	 */
	static final int SCALE = 512;

	/**
	 * The int arguments are narrowed to short, so values outside the short range wrap.
	 * classification() runs here so that lineSlope is set before any collision call.
	 */
	public Line( int newX1, int newY1, int newX2, int newY2 ) {
		x1 = (short)newX1;
		x2 = (short)newX2;
		y1 = (short)newY1;
		y2 = (short)newY2;
		classification();
	}
	/**
	 * A vertical line becomes LEFTWALL when y2 > y1 and RIGHTWALL otherwise. Any other line with
	 * slope between -1.5 and 1.5 is FLOOR when x2 > x1 and ROOF when x2 < x1. Steeper lines are
	 * walls, chosen by the sign of dy. Example: (0,0)-(10,5) has slope 0.5 and x2 > x1, so it is
	 * FLOOR. (10,0)-(0,5) has slope -0.5 and x2 < x1, so it is ROOF. (0,0)-(2,10) has slope 5 and
	 * y2 > y1, so it is LEFTWALL.
	 */
	public void classification() {
		if( x1 - x2 == 0 ) {
			if( y2 - y1 > 0 ) {
				lineSlope = LEFTWALL;
			} else lineSlope = RIGHTWALL;
		} else {
			float slope = (float)( y2 - y1 ) / (float)( x2 - x1 );
			if( slope <= 1.5d && slope >= -1.5d ) {
				if( x2 - x1 > 0 ) lineSlope = FLOOR;
				else lineSlope = ROOF;
			} else {
				if( y2 - y1 > 0 ) {
					lineSlope = LEFTWALL;
				} else lineSlope = RIGHTWALL;
			}
		}
	}
	/**
	 * A hit needs the thing to overlap the line's span, to be past the line now, to have been on
	 * the open side one step earlier, and to be moving into the line. Walls judge the earlier side
	 * from xOld and yOld. Floor and roof judge it by subtracting the current velocity.
	 */
	public void collision( Physical thing ) {
		switch( lineSlope ) {
		case ROOF:
		{
			// A ROOF runs from x1 on the right to x2 on the left, so this overlap test is the
			// mirror of FLOOR's.
			if( thing.xPos + thing.hitRect.x * SCALE / 2 < x1 * SCALE &&                                // Thing is right of starting point
					thing.xPos + ( thing.hitRect.x + thing.hitRect.width ) * SCALE / 2 > x2 * SCALE ) {      // Thing is left of ending point
				float slope = (float) ( y2 - y1 ) / (float)( x2 - x1 );
				// Gives the line's height at the thing's x position in Physical units: the
				// distance from x1 times the slope, plus y1.
				int testY = (int)( ( thing.xPos - x1 * SCALE ) * slope + y1 * SCALE );
				if( thing.yPos + thing.hitRect.y * SCALE < testY &&                     // Thing is below line
						thing.yPos - thing.yVel >= testY &&                            // Thing is above line again after collision
						thing.yVel < (int) ( thing.xVel * slope ) + 400 ) {            // Thing is going up

					// Places the hit-box top on the line and sets the vertical speed to follow the
					// slope, so the horizontal motion carries on along the roof.
					thing.yPos = testY - thing.hitRect.y * SCALE;
					thing.yVel = (int) ( thing.xVel * slope );
					thing.collision |= UP_COLL;
					thing.lineType = lineType;
				}
			}
			break;
		}
		case FLOOR:
		{
			if( thing.xPos + thing.hitRect.x * SCALE / 2 < x2 * SCALE &&                               // Thing is to left of ending point
					thing.xPos + ( thing.hitRect.x + thing.hitRect.width ) * SCALE / 2 > x1 * SCALE ) {    // Thing is to right of starting point
				float slope = (float) ( y2 -y1 ) / (float)( x2 - x1 );
				// Clamping testY to the endpoints' y range holds the surface height at the nearer
				// endpoint when the hit box overlaps the span but xPos lies past an end. Example:
				// line (0,100)-(100,50) has slope -0.5. A thing at xPos 120*512 gives testY
				// 40*512, which is raised to minY, 50*512.
				int maxY = Math.max( y1, y2 ) * SCALE;
				int minY = Math.min( y1, y2 ) * SCALE;
				int testY = (int)( ( thing.xPos - x1 * SCALE ) * slope + y1 * SCALE );
				
				if( testY > maxY ) testY = maxY;
				if( testY < minY ) testY = minY;
					// The second test estimates the foot level before this step: two thirds down
					// the hit box, backed off by yVel and by the rise from horizontal speed along
					// the slope. A thing that was already well under the line therefore does not
					// match. The third test requires falling faster than the slope alone would
					// carry it.
					if( thing.yPos + ( thing.hitRect.y + thing.hitRect.height ) * SCALE > testY &&        // Thing is above line
							thing.yPos + ( thing.hitRect.y + thing.hitRect.height * 2/3 ) * SCALE - thing.yVel - Math.abs( slope * thing.xVel ) <= testY &&     // Thing is below line again (minus speed)
							thing.yVel > (int) ( thing.xVel * slope ) - 0 ) {                 	// Thing is going down

						// Stands the hit-box bottom on the line. Vertical speed becomes the
						// slope-following value plus 200, which keeps the third test above true on
						// the next step while the thing walks along the floor.
						thing.yPos = testY - ( thing.hitRect.y + thing.hitRect.height ) * SCALE;
						thing.yVel = (int)( thing.xVel * slope ) + 200;
						thing.collision |= DOWN_COLL;
						thing.lineType = lineType;
						// Only Players take their friction from the floor: 12 on ice and 210 on
						// every other type.
						if( thing instanceof Player ) {
							switch( lineType ) {
								case TYPE_ICE:
									thing.friction = 12;
								break;
								default:
									thing.friction = 210;
								break;
							}
						}
					}
			}
			break;
		}
		case LEFTWALL:
		{
			if( thing.yPos + thing.hitRect.y * SCALE < y2 * SCALE &&						// Thing is above ending point
					thing.yPos + ( thing.hitRect.y + thing.hitRect.height ) * SCALE > y1 * SCALE ) {	  		// Thing is below starting point
				// Here the slope is dx per dy, so it is 0 for a vertical wall. For a LEFTWALL, y2
				// is greater than y1.
				float slope = (float)( x2 - x1 ) / (float)( y2 - y1 );
				
				int testX;
				int testXOld;
				// The wall's x is taken at the hit box's top edge when the slope is negative or
				// the position is below y2, and at its bottom edge otherwise. testXOld repeats the
				// same calculation with yOld so the crossing test can compare it against xOld.
				if( slope < 0 || thing.yPos > y2 * SCALE ) {
					
					testX = (int)( ( thing.yPos + thing.hitRect.y * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
					testXOld = (int)( ( thing.yOld + thing.hitRect.y * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
				} else {
					testX = (int)( ( thing.yPos + ( thing.hitRect.y + thing.hitRect.height ) * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
					testXOld = (int)( ( thing.yOld + ( thing.hitRect.y + thing.hitRect.height ) * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
				}
				if( thing.xPos + thing.hitRect.x * SCALE < testX &&							// Thing is to the right of the line
						thing.xOld >= testXOld &&	     										// Thing was to the right again
						thing.xVel < (int)( thing.yVel * slope + 400 ) ) {  						// Thing is going right

					// Places the left hit-box edge on the wall. The new horizontal speed is half
					// of the vertical speed turned sideways by the wall's lean, so it is 0 for a
					// vertical wall.
					thing.xPos = testX - thing.hitRect.x * SCALE;
					thing.xVel = (int)( thing.yVel * slope ) / 2;
					thing.collision |= LEFT_COLL;
					thing.lineType = lineType;
				}
			}
			break;
		}
		case RIGHTWALL:
		{
			if( thing.yPos + thing.hitRect.y * SCALE < y1 * SCALE &&						// Thing is above starting point
					thing.yPos + ( thing.hitRect.y + thing.hitRect.height ) * SCALE > y2 * SCALE ) {	  	// Thing is below ending point
				// A RIGHTWALL has y1 greater than y2, so the span test and the edge choice below
				// mirror LEFTWALL: the top edge is used when the slope is positive or the position
				// is below y1.
				float slope = (float)( x2 - x1 ) / (float)( y2 - y1 );
				
				int testX;
				int testXOld;
				if( slope > 0 || thing.yPos > y1 * SCALE ) {
					
					testX = (int)( ( thing.yPos + thing.hitRect.y * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
					testXOld = (int)( ( thing.yOld + thing.hitRect.y * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
				} else {
					testX = (int)( ( thing.yPos + ( thing.hitRect.y + thing.hitRect.height ) * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
					testXOld = (int)( ( thing.yOld + ( thing.hitRect.y + thing.hitRect.height ) * SCALE - y1 * SCALE ) * slope + x1 * SCALE );
				}
				if( thing.xPos + ( thing.hitRect.x + thing.hitRect.width ) * SCALE > testX && 				// Thing is to the left of the line
						thing.xOld <= testXOld &&		// Thing was to the left an iteration before
						thing.xVel > (int)( thing.yVel * slope - 400 ) ) {  							// Thing is going left

					// Places the right hit-box edge on the wall and sets the sideways speed from
					// the lean, the same way as for LEFTWALL.
					thing.xPos = testX - ( thing.hitRect.x + thing.hitRect.width ) * SCALE;
					thing.xVel = (int)( thing.yVel * slope ) / 2;
					thing.collision |= RIGHT_COLL;
					thing.lineType = lineType;
				}
			}
			break;
		}
		}
	}
	
	/**
	 * Adds this line to mappy under each 20-unit tile it crosses, keyed by row * mapX + column. It
	 * walks the longer axis at multiples of 20, up to the far end plus EXTRA, and computes the
	 * other coordinate from the slope. Example: (5,5)-(65,25) adds start tile 0, then tiles 1 and
	 * 2 at x = 20 and 40. At x = 60, y reaches 23, so it adds mapX+3 and mapX+2.
	 */
	public void setTiles( HashMap<Integer, Vector<Line>> mappy, int mapX, int mapY ) {
		final int TILE_SIZE = 20;
		final int EXTRA = 10;
		
		final int xStart, xEnd, yStart, yEnd;
		int lastX, lastY;
		int width = x2 - x1;
		int height = y2 - y1;
		
		/* the line is more horizontal than vertical */
		if( abs( width ) >= abs( height )  ) {
			float slope = (float)height / (float)width;
			
			// Starts from the endpoint with the smaller x so the walk always goes rightward.
			// yStart must come from that same endpoint.
			if( x2 > x1 ) {
				xStart = x1;
				xEnd = x2 + EXTRA;
				yStart = y1;
			} else {
				xStart = x2;
				xEnd = x1 + EXTRA;
				yStart = y2;
			}
			
			// The start tile is added directly. i is then rounded up to the first multiple of
			// TILE_SIZE strictly above xStart, so each later sample lands on a tile boundary.
			int i = xStart + 1;
			lastX = xStart / TILE_SIZE;
			lastY = yStart / TILE_SIZE;
			putInMap( lastY * mapX + lastX , mappy );
			
			while( i % TILE_SIZE != 0 ) i++;
			while( i <= xEnd ) {
				int testX = i/TILE_SIZE;
				// The float result is truncated to int before the integer division by TILE_SIZE.
				int testY = (int)( ( i - xStart ) * slope + yStart ) / TILE_SIZE;
				
				putInMap( ( testY ) * mapX + ( testX ), mappy );
				
				// If the row changed between samples, the change happened in the previous column,
				// so that tile on the new row is crossed as well.
				if( testY != lastY ) {
					putInMap( ( testY ) * mapX + ( testX-1 ), mappy );
				}
				lastY = testY;
				lastX = testX;
				
				i += TILE_SIZE;
			}
			
		/* if the line is more vertical than horizontal */
		} else {
			// The mostly vertical case runs the same walk with x and y swapped, starting from the
			// endpoint with the smaller y.
			float slope = (float)width / (float)height;
			
			if( y2 > y1 ) {
				xStart = x1;
				yStart = y1;
				xEnd = x2 + EXTRA;
				yEnd = y2 + EXTRA;
			} else {
				xStart = x2;
				yStart = y2;
				xEnd = x1 + EXTRA;
				yEnd = y1 + EXTRA;
			}
			
			int i = yStart + 1;
			lastX = xStart / TILE_SIZE;
			lastY = yStart / TILE_SIZE;
			putInMap( ( lastY ) * mapX + ( lastX ), mappy );
			
			
			while( i % TILE_SIZE != 0 ) i++;
			while( i <= yEnd ) {
				
				int testY = i / TILE_SIZE;
				int testX = (int)( ( i - yStart ) * slope + xStart ) / TILE_SIZE;
				
				putInMap( ( testY ) * mapX + ( testX ), mappy );
				
				// If the column changed between samples, the line also crosses the new column on
				// the previous row.
				if( testX != lastX ) {
					putInMap( ( testY-1 ) * mapX + ( testX ), mappy );
				}
				lastY = testY;
				lastX = testX;
				
				i += TILE_SIZE;
			}
		}
	}

	/**
	 * Creates the list for an index the first time that index is seen; after that it appends this
	 * line.
	 */
	private void putInMap ( int index, HashMap<Integer, Vector<Line>> map ) {
		if( map.containsKey( index ) ) {
			map.get( index ).add( this );
		} else {
			Vector<Line> lines = new Vector<Line>( 0 );
			lines.add( this );
			map.put( index, lines );
		}	
	}
	private int abs( int x ) {
		if( x < 0 ) return -x;
		else return x;
	}
	
	/**
	* 
	* @return true if the player grabs the cliff.
	*/
	public boolean cliffhang( Player pc ) {
		// Only FLOOR lines can be grabbed, and only while the player's xPos lies outside the span
		// from x1 to x2. The left corner is taken when the right edge plus 800 reaches past x1,
		// the top plus 1024 is above y1, the position is below y1 and the player faces right.
		if( lineSlope == FLOOR && ( pc.xPos <= x1 * SCALE || pc.xPos >= x2 * SCALE ) ) {
			if( pc.xPos + ( pc.hitRect.width + pc.hitRect.x ) * SCALE + 800 > x1 * SCALE &&// Player's hand points are close enough to the cliff corner
					pc.xPos < x1 * SCALE ) {
				if( pc.yPos + pc.hitRect.y * SCALE + 1024 < y1 * SCALE &&                               // Player's hand is above cliff corner
						pc.yPos > y1 * SCALE &&                              // Player's feet are below the cliff
						( pc.direction & Physical.RIGHT_DIR ) != 0 ) {                  // Player is facing towards the cliff's left

					// Hanging pose: the position sits 1024 (two line units) below the corner. xPos
					// is set so that xPos + (width + x) * SCALE equals x1 * SCALE + 1024. Both
					// velocities are then cleared.
					pc.yPos = y1 * SCALE + 1024;
					pc.xPos = x1 * SCALE - ( pc.hitRect.width + pc.hitRect.x ) * SCALE + 1024;

					pc.yVel = 0;
					pc.xVel = 0;
					
					return true;
				}
			} else if( pc.xPos + pc.hitRect.x * SCALE - 800 < x2 * SCALE &&
					pc.xPos > x2 * SCALE ) {
				// The right corner mirrors the left one. The player must face left and ends with
				// the left hit-box edge at x2 * SCALE - 1024.
				if( pc.yPos + pc.hitRect.y * SCALE + 1024 < y2 * SCALE &&
						pc.yPos > y2 * SCALE &&
						( pc.direction & Physical.LEFT_DIR ) != 0 ) {
					
					pc.yPos = y2 * SCALE + 1024;
					pc.xPos = x2 * SCALE - pc.hitRect.x * SCALE - 1024;
					pc.yVel = 0;
					pc.xVel = 0;
					
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only the low 8 bits of val are kept.
	 */
	public void setType( int val ) {
		lineType = (byte)val;
	}
	public byte getType() {
		return  lineType;
	}
	
    public byte getSlope() {
        return lineSlope;
    }
}
