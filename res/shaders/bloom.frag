#version 150
// Last pass of PaymentHard and Click: the scene plus bloomAlpha times the mean of a 7x7 grid of
// scene texels two apart. Samples are clamped to the drawn part of the texture, up to (xMax, yMax).
in vec2 v_texCoord;
uniform sampler2D texture0;
uniform float bloomAlpha, xMax, yMax, xUnit, yUnit;
out vec4 fragColor;

void main() {
	vec2 hi = vec2(xMax - xUnit, yMax - yUnit);
	vec4 sum = vec4(0.0);
	for (int i = -3; i <= 3; i++)
		for (int j = -3; j <= 3; j++)
			sum += texture(texture0, clamp(v_texCoord + vec2(float(i) * xUnit, float(j) * yUnit) * 2.0, vec2(0.0), hi));
	fragColor = vec4(texture(texture0, v_texCoord).rgb + bloomAlpha * sum.rgb / 49.0, 1.0);
}
