/*
 * Looks up seven atlas regions for the bullet graphics through the owning screen's getSprite, all
 * read from its sprites collection. These are the body, end and start pieces with their overlays,
 * kept in public fields for drawing code.
 */
package net.pritevio.games.towerdefense;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

final class BulletSprites {
    /**
     * Every region field stays null until this runs, and owner.sprites must already hold the named
     * regions when it is called.
     */
    public final void loadSprites()
    {
        bulletSprite = owner.getSprite(owner.sprites, "bllt-l");
        bulletOverlay = owner.getSprite(owner.sprites, "bllt-l-overlay");
        bulletStaticOverlay = owner.getSprite(owner.sprites, "bllt-l-staticoverlay");
        bulletEndSprite = owner.getSprite(owner.sprites, "bllt-l-end");
        bulletEndOverlay = owner.getSprite(owner.sprites, "bllt-l-endoverlay");
        bulletStartSprite = owner.getSprite(owner.sprites, "bllt-l-start");
        bulletStartOverlay = owner.getSprite(owner.sprites, "bllt-l-startoverlay");
    }

    BulletSprites(Level2DScreen owner)
    {
        this.owner = owner;
    }

    private Level2DScreen owner;
    public AtlasRegion bulletSprite;
    public AtlasRegion bulletOverlay;
    public AtlasRegion bulletStaticOverlay;
    public AtlasRegion bulletEndSprite;
    public AtlasRegion bulletEndOverlay;
    public AtlasRegion bulletStartSprite;
    public AtlasRegion bulletStartOverlay;

}
