/*
 * Keeps the game's live entities, a queue of new ones and two lists of damage boxes in static
 * lists, and drives them each frame. New entities from addEntity wait in a queue that runEntityAI
 * merges before running AI and tile collision. entityPCCollisions rebuilds a spatial hash grid
 * that damageEntityCollisions then reuses, so the player check must run first in a frame. Boxes in
 * dboxArray hurt entities, and boxes in entityDboxArray hurt the player. Scripts find entities by
 * event number to change their state, direction, type, position or flags.
 */
package local.tess.entity;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import local.tess.engine.DamageBox;
import local.tess.engine.GameApp;
import local.tess.engine.Physical;
import local.tess.engine.Player;

public class EntityManager {

	private final static int NUMBOFENTITIES=200; //Includes projectiles, inanimate objects
	private final static int NUMBOF_DBOXES=10;
	/**
	 * Live entities that act, draw and collide. The size 200 is only a starting capacity, not a
	 * limit.
	 */
	public static ArrayList<Entity> entityArray = new ArrayList<Entity>(NUMBOFENTITIES);
	/**
	 * Entities created during a frame wait here so that no loop over entityArray sees the list
	 * change. runEntityAI moves them across at its start.
	 */
	private static ArrayList<Entity> entitiesToBeAdded = new ArrayList<Entity>();
	/**
	 * Boxes that damage KILLABLE entities. damageEntityCollisions drops them once hits or frames
	 * run out.
	 */
	private static ArrayList<DamageBox> dboxArray= new ArrayList<DamageBox>(NUMBOF_DBOXES);
	/**
	 * Boxes that damage the player. entityPCCollisions drops them once their frames run out.
	 */
	private static ArrayList<DamageBox> entityDboxArray= new ArrayList<DamageBox>(NUMBOFENTITIES);
	/**
	 * Grid cell edge in scaled position units. At 512 units per pixel this is 80 pixels.
	 */
	private final static int CellSize = 40960;
    static int hashCols = 0;
    static int hashRows = 0;
    static int hashMaxKey = 0;
    /**
     * Maps a cell index from 0 to hashMaxKey-1 to the entities that overlap that cell. Its
     * contents are rebuilt on each entityPCCollisions call.
     */
    static Hashtable<Integer, Vector<Entity> > Buckets = new Hashtable<Integer, Vector<Entity> >();
	
	/**
	 * Checks the live list and the pending queue, so entities added this frame can already be
	 * matched.
	 */
	public Vector<Entity> getEntity(int eventnumber){
		Vector<Entity> matchedEntities =new Vector<Entity>();
		for(Entity E: entityArray){
			if(E.eventNumb==eventnumber) matchedEntities.add(E);
		}
		for(Entity E: entitiesToBeAdded){
			if(E.eventNumb==eventnumber) matchedEntities.add(E);
		}
		return matchedEntities;
	}
	
	
	/**
	 * Removes matches only from entityArray. Matches still in the pending queue stay there and
	 * join the live list at the next runEntityAI.
	 */
	public void deleteEntities(int eventnumber){
		entityArray.removeAll(getEntity(eventnumber));
	}
	
	
	/**
	 * Changes state on live and pending matches alike, because getEntity searches both lists.
	 */
	public void animateEntities(int eventnumber, int newstate){
		Vector<Entity> animatedEntities = getEntity(eventnumber);
		for(Entity E: animatedEntities){
			E.state=newstate;
		}
	}
	
	public void changeEntitiesDirection(int eventnumber, int newdirection){
		Vector<Entity> animatedEntities = getEntity(eventnumber);
		for(Entity E: animatedEntities){
			E.direction=newdirection;
		}
	}
	

	/**
	 * Splits exp into type-9 pieces worth 5 each, then type-8 pieces worth 1 each, all at the same
	 * point with random velocities. For example, 12 gives two type-9 and two type-8 entities. A
	 * value of zero or less gives none.
	 */
	public void makeExp(int exp, int xPos, int yPos){
		while(exp>=5){
			addEntity(9,xPos,yPos,GameApp.randomInt(-400,400), GameApp.randomInt(-1400,0),0,0,0,0);
			exp=exp-5;
		}
		while(exp>=1){
			addEntity(8,xPos,yPos,GameApp.randomInt(-400,400), GameApp.randomInt(-1400,0),0,0,0,0);
			exp=exp-1;
		}
	}

	
	/**
	 * Only builds the entity and does not add it to any list. Types 1 to 43 map to their own
	 * subclasses, and any other value, negative ones included, makes a plain Entity.
	 */
	public Entity makeEntity(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		Entity E;
		switch(eType){
		case 1: 
			E= new Entity001HandgunBullet(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 2: 
			E= new Entity002ShotgunBullet(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 3: 
			E= new Entity003Laser(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 4: 
			E= new Entity004HVbound(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 5: 
			E= new Entity005Sis(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 6: 
			E= new Entity006Envelope(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break; 
		case 7: 
			E= new Entity007PhysHVbound(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break; 	
		case 8: 
			E= new Entity008ExpSmall(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 9: 
			E= new Entity009ExpMedium(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 10: 
			E= new Entity010ExpCap14(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 11: 
			E= new Entity011SaveHealStation(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 12: 
			E= new Entity012HVwallBound(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 13: 
			E= new Entity013Heart(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 14: 
			E= new Entity014SmokeCloud(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 15: 
			E= new Entity015Jumper(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 16: 
			E= new Entity016ShotTest(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 17: 
			E= new Entity017Spore(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 18: 
			E= new Entity018SporeFlower(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 19: 
			E= new Entity019GreenSpike(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 20: 
			E= new Entity020WallSporeFlower(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 21: 
			E= new Entity021Thomas(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 22: 
			E= new Entity022Flyer(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 23: 
			E= new Entity023Milly(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 24: 
			E= new Entity024MillyCarried(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 25: 
			E= new Entity025SnowGenerator(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 26: 
			E= new Entity026SnowballSmall(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 27: 
			E= new Entity027SnowballMedium(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 28: 
			E= new Entity028ExpCap40(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 29: 
			E= new Entity029ShotgunPickup(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 30: 
			E= new Entity030IceScutter(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 31: 
			E= new Entity031IceShard(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 32:
			E= new Entity032BlueSpike(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 33:
			E= new Entity033Mors(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 34:
			E= new Entity034MapWrapper(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 35:
			E= new Entity035Crier(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 36:
			E= new Entity036BlackBlood(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 37:
			E= new Entity037Runner(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 38:
			E= new Entity038LaserPickup(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 39:
			E= new Entity039RunnerSpawn(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 40:
			E= new Entity040GammaBubble(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 41:
			E= new Entity041SpikeBall(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 42:
			E= new Entity042Hammer(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		case 43:
			E= new Entity043MorsBoss(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		default:
			E= new Entity(eType,x,y,xV,yV,eFlags,event,dir,flagID);
			break;
		}
		return E;
	}
	
	/**
	 * Creates a new entity and queues it to be added to the entity array
	 * at the start of the next AI run.
	 * @param eType Type value for entity.
	 * @param x X position.
	 * @param y Y position.
	 * @param xV X velocity.
	 * @param yV Y velocity.
	 * @param eFlags Entity Flags.
	 */
	public Entity addEntity(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		// The entity is queued, not live, so it first acts and collides on the next runEntityAI.
		// It stays invisible to code that reads entityArray until then.
		Entity E = makeEntity(eType,x,y,xV,yV,eFlags,event, dir, flagID);
		entitiesToBeAdded.add(E);
		return E;
	}
	
	public void drawEntities(Graphics2D g){
		try{
            // Drawing works on a shallow copy, so a change to entityArray during drawing does not
            // break the loop. Entities with a negative type count as dead and are skipped.
            ArrayList<Entity> drawArray = (ArrayList<Entity>)entityArray.clone();
            for(Entity drawE: drawArray) if(drawE.getType()>=0) drawE.draw(g);
   
            // Reflections are drawn in a second pass after every normal draw, so each one is
            // painted over all regular sprites.
            if (GameApp.currentMap.isMirror()) {
            for(Entity drawE: drawArray){
                if(drawE.getType()>=0) drawE.drawReflect(g);
            }
          }
          
		}catch(Exception e){e.printStackTrace();}		
	}
	
	/**
	 * Set up the spatial hash grid used for collision lookups.
	 */
	public static void setup2DHash(int scenewidth, int sceneheight)
	{
		// The +1 makes room for a partial cell at the edge. For example, a width of 409600 gives
		// 409600/40960 + 1 = 11 columns.
		hashCols		= (scenewidth / CellSize) + 1;
		hashRows		= (sceneheight / CellSize) + 1;
		hashMaxKey		= hashCols * hashRows;
	 
		// Every key from 0 to hashMaxKey-1 gets an empty list up front, so clearBuckets and the
		// lookups can call get(i) without a null check.
		Buckets = new Hashtable<Integer, Vector<Entity> >(hashMaxKey);
	 	
		for(int i = 0; i<hashMaxKey; i++)
			Buckets.put(i, new Vector<Entity>() );
	}
	
	/**
	 * Empties every cell but keeps the list objects. This depends on setup2DHash having filled all
	 * hashMaxKey keys.
	 */
	static private void clearBuckets()
	{
		for(int i = 0; i<hashMaxKey; i++)
			Buckets.get(i).clear();
	}

	static private void addBucket( int x, int y, Vector<Integer> buckettoaddto )
	{
		// Cells are numbered row by row. For example, with 11 columns, x=100000 and y=50000 fall
		// in column 2 and row 1, which is cell 2 + 11 = 13. The contains check stops a cell from
		// being listed twice when several corners share it.
		int cellPosition = (x/CellSize) + (  (y/CellSize) * hashCols);
		if( !buckettoaddto.contains(cellPosition) ) buckettoaddto.add(cellPosition);
	}

	static private Vector<Integer> getIdForObj( Physical obj )
	{
		Vector<Integer> bucketsObjIsIn	= new Vector<Integer>();
		//Hit rect is in pixels, positions are scaled by 512
		int xMin		= obj.xPos + obj.hitRect.x * 512;
		int yMin		= obj.yPos + obj.hitRect.y * 512;
		int xMax		= xMin + obj.hitRect.width * 512;
		int yMax		= yMin + obj.hitRect.height * 512;

		addBucket(xMin, yMin, bucketsObjIsIn);
        addBucket(xMax, yMin, bucketsObjIsIn);
        addBucket(xMax, yMax, bucketsObjIsIn);
        addBucket(xMin, yMax, bucketsObjIsIn);

        //Tall objects may span a cell between their corners
        if( yMax - yMin > CellSize)
        {
        	addBucket(xMax, (yMax+yMin)/2, bucketsObjIsIn);
            addBucket(xMin, (yMax+yMin)/2, bucketsObjIsIn);
        }

        return bucketsObjIsIn;
    }

	static private void registerObject( Entity e )
	{
		// Clears the per-frame collision side before the player checks that later read or set it.
		e.playerCollisionSide = 0;
		Vector<Integer> cellIds	= getIdForObj(e);
		for( Integer i : cellIds)
			if(i >= 0 && i < hashMaxKey ) Buckets.get(i).add(e);
	}
	
	/**
     * Run AI for all entities
     * Checks entity updates for collisions with level geometry
     */
	public void runEntityAI(){
		ArrayList<Entity> deadNPCs = new ArrayList<Entity>();
		// Moving the queue across before the loop means entities added during act() go to the
		// queue, and the for-each over entityArray is never changed mid-loop.
		if(!entitiesToBeAdded.isEmpty()){
			entityArray.addAll(entitiesToBeAdded);
			entitiesToBeAdded.clear();
		}
		for(Entity actE: entityArray){
			actE.act();
			// Entities flagged NONSOLID skip tile collision and move through level geometry.
			if((actE.getFlags() & Entity.NONSOLID)==0){
				actE.tileCollision(actE.size);
			}
			if(actE.getType()<0) deadNPCs.add(actE); //remove dead NPCs at end of turn
		}
		// Dead entities are gathered and removed after the loop, because removing them inside a
		// for-each would break the loop. They have still acted this frame.
		entityArray.removeAll(deadNPCs);
	}
	
	
	/**
	 * Update damage boxes. 
	 * Call once per cycle, before entity collision steps
	 */
	public void updateDamageBoxes(){
		// Both box lists advance here. The collision methods then read framesLife and hitsLeft to
		// decide what expires.
		for(DamageBox D: dboxArray){
			D.update();
		}
		for(DamageBox D: entityDboxArray){
			D.update();
		}
	}
	
	/**
	 * Check player collisions with entities
	 */
	public void entityPCCollisions(Player pc){
		// Rebuilds the whole grid from entityArray. damageEntityCollisions reads this grid without
		// rebuilding it.
		clearBuckets();
		ArrayList<DamageBox> removeBoxes=new ArrayList<DamageBox>();
		
		for(Entity actE: entityArray){
			registerObject(actE);
		}

		Vector<Integer> collIds	= getIdForObj(pc);
		pc.interactablePresent=false;

		for( Integer i : collIds){
			if( i< hashMaxKey && i >=0) {
				// No de-duplication happens here, so an entity that shares several cells with the
				// player is handled once per shared cell.
				for (Entity P: Buckets.get( i)) {
					// Solid entities only get physical intersection. Other entities go through
					// event collision, which can mark them interactable or fire contact behaviour.
					if((P.entityFlags & (Entity.SOLID | Entity.SPECIAL_SOLID)) != 0) P.pcCollision(pc); //No event scripting, just intersection
					else{
						if(P.pcEventCollision(pc)){
							if((P.entityFlags & Entity.INTERACTABLE) != 0){ //Interactable Entity
								pc.interactablePresent=true;
								pc.interactableEntity=P;
							}
							else if((P.entityFlags & Entity.RUN_EVENT_ON_CONTACT) !=0 && !GameApp.isScriptRunning()){
								switch(P.entityType){
									case 13: 
										pc.heal(1);
										GameApp.soundPlayer.playSound(21);
										// Type -1 marks the heart dead, so drawing skips it and
										// runEntityAI removes it. Clearing its flags stops a
										// second shared cell from healing again this pass.
										P.entityType=-1;
										P.entityFlags=0;
										break;
									// Any other contact entity hands its event number to the
									// script runner.
									default: GameApp.scriptRunner.runEvent(P.eventNumb); break;
								}
							}
						}
					}
				}
			}
		}
		
		for(DamageBox D: entityDboxArray){
			// Boxes with frames left are tested against the player. Expired ones are collected and
			// removed after the loop.
			if(D.framesLife>0) pc.damageCollision(D);
			else removeBoxes.add(D);
		}
		entityDboxArray.removeAll(removeBoxes);

	}
	
	/**
	 * Check damage box collisions with entities
	 */
	public void damageEntityCollisions(){
		
		ArrayList<DamageBox> removeBoxes=new ArrayList<DamageBox>();
		ArrayList<Entity> entitiesHit=new ArrayList<Entity>();
		
		for(DamageBox D: dboxArray){
			if(D.hitsLeft>0 && D.framesLife>0){
				Vector<Integer> collIds	= getIdForObj(D);
				for( Integer i : collIds){
					if( i< hashMaxKey && i >=0) {
						for (Entity E: Buckets.get( i)) {
							// entitiesHit keeps one box from damaging the same entity twice when
							// they share several cells. It is cleared per box, so different boxes
							// can each hit that entity.
							if((E.entityFlags & Entity.KILLABLE) != 0 && !entitiesHit.contains(E)){
								E.damageCollision(D);
								entitiesHit.add(E);
							}
						}
					}
				}
			}
			//Clean up
			entitiesHit.clear();
			// The check comes after the hits, so a box used up in this pass is removed right away.
			if(D.hitsLeft<=0 || D.framesLife <=0){
				removeBoxes.add(D);
			}
		}
		dboxArray.removeAll(removeBoxes);

	}

	
	
	//Old method
	public void entityPCCollisionsOld(Player pc){
		// Tests every entity with no grid and no event handling.
		for(Entity actE: entityArray){
			actE.pcCollision(pc);
		}
	}
	
	/**
     * Add a new damage box.
     * Add damage box to array
     * @param own Owner of dbox (aka who to credit with kills)
     * @param x X Position.
     * @param y Y Position.
     * @param fLife Frames Life
     * @param hLeft Hits left
     * @param dam Damage. 
     */
	public static DamageBox addDbox(Physical own, int x, int y, int fLife, int hLeft, int dam, int width, int height, int direction, int weight, int ownOffsetX,int ownOffsetY){

		// Static, so code without a manager instance can create boxes that hurt entities.
		DamageBox D = new DamageBox(own,x,y,fLife,hLeft,dam,width,height,direction, weight, ownOffsetX, ownOffsetY);
		dboxArray.add(D);
		return D;		
	}
	
	/**
     * Add a new entity damage box.
     * Add entity damage box to array
     * @param own Owner of dbox (aka who to credit with kills)
     * @param x X Position.
     * @param y Y Position.
     * @param fLife Frames Life
     * @param hLeft Hits left
     * @param dam Damage. 
     */
	public DamageBox addEntityDbox(Physical own, int x, int y, int fLife, int hLeft, int dam, int width, int height, int direction, int weight, int ownOffsetX,int ownOffsetY){

		// Boxes made here only hit the player, in entityPCCollisions.
		DamageBox D = new DamageBox(own,x,y,fLife,hLeft,dam,width,height,direction,weight, ownOffsetX, ownOffsetY);
		entityDboxArray.add(D);
		return D;		
	}
	
	
	/**
	 * The pending queue is not cleared, so entities queued before this call still join the live
	 * list on the next runEntityAI.
	 */
	public void clearEntities(){
		entityArray.clear();
		dboxArray.clear();
		entityDboxArray.clear();
	}
	
	public void updateAllRendCoords(){
		try{
            // Uses a shallow copy, as drawEntities does, and skips null elements.
            ArrayList<Entity> drawArray = (ArrayList<Entity>)entityArray.clone();
            for(Entity E: drawArray){
            	if(E!=null) E.updateRendCoords();
            }
   
            
          
		}catch(Exception e){e.printStackTrace();}		
		
	}
	
	/**
	 * Change Entities with #idNumb to type newType
	 * @param idNumb
	 * @param newType
	 */
	public void changeEntities(Integer idNumb, Integer newType) {
		// Only the live list is searched. The index loop lets set() swap in the new object while
		// iterating.
		for(int i=0;i<entityArray.size();i++){
			Entity E = entityArray.get(i);
			if(E.eventNumb==idNumb.intValue()){
				System.out.println("Changed "+E.eventNumb);
				// The new entity copies position, velocity, flags, event number, direction and
				// flagID. Any other field of the old one, such as state, is not carried over.
				Entity E2=makeEntity(newType,E.xPos,E.yPos,E.xVel,E.yVel,E.entityFlags,E.eventNumb,E.direction,E.flagID);
				entityArray.set(i, E2);
			}
		}
	}
	
	/**
	 * Change Entities with #idNumb to location (x,y)
	 * @param idNumb : Event ID
	 * @param x : X position 
	 * @param y : Y Position
	 */
	public void moveEntities(Integer idNumb, int x, int y) {
		// Only live entities move. A null idNumb throws when it is unboxed.
		for(int i=0;i<entityArray.size();i++){
			Entity E = entityArray.get(i);
			if(E.eventNumb==idNumb.intValue()){
				E.xPos=x;
				E.yPos=y;
			}
		}
	}
	
	/**
	 * Change Flags for all entities with ID idnumb
	 * @param idNumb
	 * @param flags
	 */
	public void setFlags(Integer idNumb, int flags) {
		// Replaces the whole flag word instead of adding to it, so flags such as SOLID or KILLABLE
		// are lost unless they are included in flags.
		for(int i=0;i<entityArray.size();i++){
			Entity E = entityArray.get(i);
			if(E.eventNumb==idNumb.intValue()){
				E.entityFlags=flags;
			}
		}
	}
}
