#version 150
// Palette: unit 0 holds palette indices (GL_R8), unit 1 the 256-entry palette (1D).
// Colorize: the grey level of the colour runs from black to white. Output is premultiplied.
in vec2 v_texCoord;
in vec4 v_color;
uniform sampler2D texture0;
uniform sampler1D texture1;
uniform int textureEnabled;
uniform vec3 black, white;
out vec4 fragColor;

void main() {
	vec4 c = vec4(1.0);
	if (textureEnabled != 0)
#ifdef Palette
		c = texture(texture1, (texture(texture0, v_texCoord).r * 255.0 + 0.5) / 256.0);
	c.rgb *= c.a;
#else
		c = texture(texture0, v_texCoord);
#endif
#ifdef Colorize
	c.rgb = mix(black, white, dot(c.rgb, vec3(0.299, 0.587, 0.114)) / max(c.a, 0.001)) * c.a;
#endif
	fragColor = c * vec4(v_color.rgb * v_color.a, v_color.a);
}
