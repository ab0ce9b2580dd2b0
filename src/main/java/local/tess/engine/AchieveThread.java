/*
 * Awards one Game Jolt trophy by ID on a separate thread.
 */
package local.tess.engine;

class AchieveThread extends Thread {
	int ID;
	AchieveThread(int gjID){
		ID = gjID;
	}
	@Override
	public void run(){
		Achievements.api.achieveTrophy(ID);
	}
}
