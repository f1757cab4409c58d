package mini.bridge;

public interface Selectable {
}
