/*
 * Interprets a prioritized touch event by its priority: 0 picks a decal under the cursor, 1
 * selects the tower on the cursor's tile, and 2 toggles a tile in the build layout. Each case
 * stores its result in the event through setValue, and the same event object is returned every
 * time.
 */
package net.pritevio.games.towerdefense;

import java.util.ArrayList;

final class TouchHandler
    implements ValueMapper
{

    public final Object transform(Object o)
    {
        PrioritizedEvent x = (PrioritizedEvent)o;
        return process(x);
    }

    TouchHandler(Level2DScreen owner)
    {
        this.owner = owner;
    }

    private PrioritizedEvent process(PrioritizedEvent x)
    {
        // Null events, and any event arriving while the overlay is hidden, pass through unchanged;
        // each case that hits something sets overlayHidden.
        if(x == null || owner.overlayHidden) {
            return x;
        }
        switch(((PrioritizedEvent) (x)).priority)
        {
        case 0: // '\0'
            Mover pickedEnemy = null;
            // Walks the decal list from its head until liveNext returns null; the last matching
            // decal wins.
            for(LockFreeList node = owner.level.decals; (node = node.liveNext()) != null;)
            {
                Mover enemy = (Mover)node.peek();
                float dx = owner.cursor.x - enemy.x;
                float dy = owner.cursor.y - enemy.y;
                // A hit covers the 1-by-1 cell at the decal's position plus a 0.125 margin on each
                // side. Example: a decal at (3,4) and the cursor at (3.9, 3.95) give dx 0.9 and dy
                // -0.05, a hit.
                if(dx > -0.125D && dx < 1.125D && dy > -0.125D && dy < 1.125D) {
                    pickedEnemy = enemy;
                    owner.overlayHidden = true;
                }
            }

            if(pickedEnemy != null) {
                x.setValue(false, pickedEnemy);
                break;
            }
            break;

        case 1: // '\001'
            if(!owner.waiting) {
                synchronized(owner)
                {
                    owner.hoveredTower = null;
                }
                // Tower positions are compared with the cursor truncated to int, which picks the
                // tile the cursor lies in for non-negative coordinates.
                ArrayList towerList = owner.level.getTowers();
                int i = 0;
                for(int max = towerList.size(); i < max; i++) {
                    Tower tower = (Tower)towerList.get(i);
                    if(tower.position[0] == (int)owner.cursor.x && tower.position[1] == (int)owner.cursor.y)
                    {
                        synchronized(this)
                        {
                            owner.buildState = BuildState.SELECTED;
                            owner.hoveredTower = tower;
                            owner.overlayHidden = true;
                        }
                        break;
                    }
                }

                // The event changes only if a tower was found or it already held a value. The flag
                // is true only when no tower is found now but one was held before, marking a
                // deselect.
                if(owner.hoveredTower != null || x.value != null) {
                    x.setValue(x.value != owner.hoveredTower && owner.hoveredTower == null, owner.hoveredTower);
                }
            }
            break;

        case 2: // '\002'
            // Does nothing when building is not allowed or the cursor lies outside the map.
            if(!owner.isBuildAllowed()) {
                break;
            }
            int i = (int)owner.cursor.x;
            int j = (int)owner.cursor.y;
            if(owner.isInsideMap(i, j)) {
                owner.overlayHidden = true;
                int tile[] = owner.getTile(i, j);
                // An empty tile is created and added with flag false; an existing one is removed
                // with flag true.
                if(tile == null) {
                    tile = (new int[] {
                        i, j
                    });
                    owner.addTile(tile);
                    x.setValue(false, tile);
                } else {
                    owner.removeTile(tile);
                    x.setValue(true, tile);
                }
                break;
            }
            break;    

        default:
            break;
        }
        return x;
    }

    private Level2DScreen owner;
}
