package mini.drum;

public enum InputType { FREE }
