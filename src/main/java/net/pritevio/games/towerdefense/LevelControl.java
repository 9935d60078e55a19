/*
 * Interface for a level controller: lives, cost by rarity, input listeners, completion, wave index
 * and count, and ticking.
 */
package net.pritevio.games.towerdefense;

public interface LevelControl {

    public int getLives();

    public int getCost(int rarity);

    public void addListener(InputListener list);

    public boolean isFinished();

    public int getWaveIndex();

    public int getWaveCount(int user);

    public void tick();
}
