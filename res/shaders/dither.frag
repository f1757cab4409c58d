#version 150
// Screen-door transparency: only where the dither pattern on unit 1 is within visibility (0 to 1);
// there the colour of default.frag.
in vec2 v_texCoord;
in vec4 v_color;
uniform sampler2D texture0, texture1;
uniform int textureEnabled;
uniform float visibility;
out vec4 fragColor;

void main() {
	if (texture(texture1, gl_FragCoord.xy / 16.0).r > visibility)
		discard;
	vec4 c = vec4(v_color.rgb * v_color.a, v_color.a);
	if (textureEnabled != 0)
		c *= texture(texture0, v_texCoord);
	fragColor = c;
}
