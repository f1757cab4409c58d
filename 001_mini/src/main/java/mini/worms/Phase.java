package mini.worms;

public enum Phase { LEVEL1, LEVEL2, LEVEL3, BREAKUP }
