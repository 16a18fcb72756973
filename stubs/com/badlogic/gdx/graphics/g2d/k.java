// Stand-in: libGDX's Sprite under its shrunk name; it is gdx's sprite, with the shrunk members the
// game calls.
package com.badlogic.gdx.graphics.g2d;

public class k extends Sprite {
    public k(Sprite sprite) {
        super(sprite);
    }

    public void b(float x, float y) {
        setPosition(x, y);
    }

    public void a(Batch batch) {
        draw(batch);
    }

    public void c(float degrees) {
        setRotation(degrees);
    }

    public void a(float originX, float originY) {
        setOrigin(originX, originY);
    }

    public void d(float width, float height) {
        setSize(width, height);
    }

    public void d(float scale) {
        setScale(scale);
    }

    public float k() {
        return getWidth();
    }

    public float g() {
        return getHeight();
    }
}
