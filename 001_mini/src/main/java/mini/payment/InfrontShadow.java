package mini.payment;

public interface InfrontShadow {
	public void infrontShadow();
}
