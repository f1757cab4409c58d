#version 150
// Draws the tulip texture once: a stem on the left half, a cup of three petal tips on the right,
// white (vertex colours tint them), transparent around.
in vec2 v_texCoord;
out vec4 fragColor;

void main() {
	vec2 t = v_texCoord;
	float a, shade;
	if (t.x < 0.5) {
		a = step(abs(t.x - 0.25), 0.06);
		shade = 1.0;
	} else {
		float x = (t.x - 0.75) * 4.0;
		float w = t.y < 0.4 ? 0.8 * sqrt(max(1.0 - pow((0.4 - t.y) / 0.4, 2.0), 0.0)) : 0.8;
		a = step(abs(x), w) * step(t.y, 0.75 + 0.25 * abs(cos(x * 4.712)));
		shade = 0.7 + 0.3 * t.y - 0.1 * abs(cos(x * 9.42));
	}
	fragColor = vec4(vec3(shade) * a, a);
}
