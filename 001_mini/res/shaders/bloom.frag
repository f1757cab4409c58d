#version 150
// Click's bloom: the scene plus bloomAlpha times a blur of it, read only inside the used part (xMax, yMax) of the texture.
in vec2 v_texCoord;
uniform sampler2D texture0;
uniform float bloomAlpha, xMax, yMax, xUnit, yUnit;
out vec4 fragColor;

void main() {
	vec4 sum = vec4(0.0);
	for (int i = -1; i <= 1; i++)
		for (int j = -1; j <= 1; j++)
			sum += texture(texture0, min(v_texCoord + vec2(xUnit * float(i), yUnit * float(j)) * 4.0, vec2(xMax - xUnit, yMax - yUnit)));
	fragColor = vec4((texture(texture0, v_texCoord) + bloomAlpha * sum / 9.0).rgb, 1.0);
}
