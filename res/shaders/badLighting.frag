#version 150
// Click's lighting, with default.vert: diffuse from the eye-space direction sun, weighted by brightness over flat light, plus a shine.
in vec2 v_texCoord;
in vec4 v_color;
in vec3 v_normal, v_eyePos;
uniform sampler2D texture0;
uniform int textureEnabled;
uniform vec3 sun;
uniform float shiny, brightness;
out vec4 fragColor;

void main() {
	vec3 n = normalize(v_normal), l = normalize(sun);
	float s = shiny * pow(max(dot(reflect(-l, n), normalize(-v_eyePos)), 0.0), 8.0);
	vec4 c = vec4(v_color.rgb * v_color.a, v_color.a);
	if (textureEnabled != 0)
		c *= texture(texture0, v_texCoord);
	fragColor = vec4(c.rgb * (1.0 - brightness + brightness * max(dot(n, l), 0.0)) + s * c.a, c.a);
}
