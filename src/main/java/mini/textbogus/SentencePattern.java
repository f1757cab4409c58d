package mini.textbogus;

/**
 * A pattern that adds an argument (an Interactable) to the sentence when it matches.
 */
public interface SentencePattern extends Pattern {
}
