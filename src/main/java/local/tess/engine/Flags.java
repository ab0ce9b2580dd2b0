/*
 * Stores script flags as bits packed into 100 ints, so flag numbers 0 to 3199 are usable; each
 * operation splits the number into an int index and a bit position.
 */
package local.tess.engine;

import java.io.Serializable;

public class Flags implements Serializable{
	private static final long serialVersionUID = 4347502447155884384L;
	private int[] flagdata;
	
	Flags(){
		flagdata = new int[100];
	}
	
	Flags(int[] fdata){
		flagdata = fdata;
	}
	
	@Override
	public Flags clone(){
		// Copies the int array, so the clone's flags change independently of this one.
		return new Flags(flagdata.clone()); 
	}
	
	public boolean setFlag(int flagNumber){
		// Flag 1005 maps to int 31, bit 13, since 1005 = 31*32 + 13.
		int arrayPos = flagNumber / 32;
		// Numbers of 3200 and up are reported and rejected instead of indexing past the array.
		if(arrayPos >= 100){
			System.out.println("Flag " + flagNumber + " is out of bounds!");
			return false;
		}
		int bytePos = flagNumber % 32;
		flagdata[arrayPos] = flagdata[arrayPos] | (1 << bytePos);
		return true;
	}
	
	public boolean unsetFlag(int flagNumber){
		int arrayPos = flagNumber / 32;
		if(arrayPos >= 100){
			System.out.println("Flag " + flagNumber + " is out of bounds!");
			return false;
		}
		int bytePos = flagNumber % 32;
		flagdata[arrayPos] = flagdata[arrayPos] & ~(1 << bytePos);
		return true;
	}
	
	public boolean checkFlag(int flagNumber){
		int arrayPos = flagNumber / 32;
		if(arrayPos >= 100){
			System.out.println("Flag " + flagNumber + " is out of bounds!");
			return false;
		}
		int bytePos = flagNumber % 32;
		if((flagdata[arrayPos] & (1 << bytePos)) != 0)
			return true;
		else
			return false;
	}
}
