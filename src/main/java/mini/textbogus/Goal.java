package mini.textbogus;

/**
 * Things done today, listed by REMEMBER in this order.
 */
public enum Goal {
	SMOKE_GRASS("Smoked some grass."),
	EMIT_HAIRBALL("Coughed up a hairball."),
	OPEN_LOCKER("Opened Borgus' locker."),
	CONSUME_WORM_FOOD("Consumed some worm food.");

	public String text;

	private Goal(String text) {
		this.text = text;
	}
}
