#version 150
// Tamagotchi layers: the sprite on unit 0, tinted by color where the mask on unit 1 is opaque.
in vec2 v_texCoord;
in vec4 v_color;
uniform sampler2D texture0, texture1;
out vec4 fragColor;

void main() {
	vec4 tint = mix(vec4(1.0), v_color, texture(texture1, v_texCoord).a);
	fragColor = texture(texture0, v_texCoord) * vec4(tint.rgb * tint.a, tint.a);
}
