/*
 * Commands and drawing hooks that Device forwards to the shown screen.
 */
package mini.pet;

public interface Displayable {
    void forward();
    void back();
    void cancel();
    void confirm();
    boolean displayChanged();
    void display();
}
