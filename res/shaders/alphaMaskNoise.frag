#version 150
// Shadows: the colour, its alpha masked to a soft disc over the square and by the noise on unit 1.
in vec2 v_texCoord;
in vec4 v_color;
uniform sampler2D texture1;
out vec4 fragColor;

void main() {
	float a = v_color.a * smoothstep(1.0, 0.5, length(v_texCoord * 2.0 - 1.0)) * texture(texture1, v_texCoord).r;
	fragColor = vec4(v_color.rgb * a, a);
}
