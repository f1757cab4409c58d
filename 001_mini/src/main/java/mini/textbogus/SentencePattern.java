package mini.textbogus;

public interface SentencePattern extends Pattern {
}
