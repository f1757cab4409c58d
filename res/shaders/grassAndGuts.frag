#version 150
// Grass, darker in patches of the noise on unit 1 (by ground position), into the fog.
in vec2 v_ground;
in vec4 v_color;
in vec3 v_eyePos;
uniform sampler2D texture1;
uniform int fogEnabled;
uniform float fogStart, fogEnd;
uniform vec4 fogColor;
out vec4 fragColor;

void main() {
	vec3 c = v_color.rgb * mix(vec3(0.22, 0.38, 0.12), vec3(0.45, 0.62, 0.2), texture(texture1, v_ground / 512.0).r);
	if (fogEnabled != 0)
		c = mix(fogColor.rgb, c, clamp((fogEnd - length(v_eyePos)) / (fogEnd - fogStart), 0.0, 1.0));
	fragColor = vec4(c, 1.0);
}
