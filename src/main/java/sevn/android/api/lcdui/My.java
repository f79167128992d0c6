package sevn.android.api.lcdui;

/**
 * 延后绘制的对象(排在 GameThread.vector 里)，如 MyString。
 */
public abstract class My {
    public abstract void draw(Graphics g);
}
