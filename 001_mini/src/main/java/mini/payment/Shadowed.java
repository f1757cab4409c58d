package mini.payment;

public interface Shadowed {
	public void shadow();
}
