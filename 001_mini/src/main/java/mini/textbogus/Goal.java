package mini.textbogus;

public enum Goal { SMOKE_GRASS, EMIT_HAIRBALL, OPEN_LOCKER, CONSUME_WORM_FOOD }
