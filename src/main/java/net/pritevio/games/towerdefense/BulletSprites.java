package net.pritevio.games.towerdefense;

final class BulletSprites {
    /**
     * Looks up the seven bullet sprites by name in owner.sprites. This must run before the fields
     * are read, since they stay null until then.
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
    public com.badlogic.gdx.graphics.g2d.k bulletSprite;
    public com.badlogic.gdx.graphics.g2d.k bulletOverlay;
    public com.badlogic.gdx.graphics.g2d.k bulletStaticOverlay;
    public com.badlogic.gdx.graphics.g2d.k bulletEndSprite;
    public com.badlogic.gdx.graphics.g2d.k bulletEndOverlay;
    public com.badlogic.gdx.graphics.g2d.k bulletStartSprite;
    public com.badlogic.gdx.graphics.g2d.k bulletStartOverlay;

}
