#version 150
// SkipBloom's shrink: the mean of a 4x4 grid of scene texels over this pixel's footprint.
in vec2 v_texCoord;
in vec4 v_color;
uniform sampler2D texture0;
uniform float xStep, yStep;
out vec4 fragColor;

void main() {
	vec4 sum = vec4(0.0);
	for (int i = 0; i < 4; i++)
		for (int j = 0; j < 4; j++)
			sum += texture(texture0, v_texCoord + vec2(xStep * (float(i) - 1.5), yStep * (float(j) - 1.5)) / 4.0);
	fragColor = sum / 16.0 * v_color;
}
