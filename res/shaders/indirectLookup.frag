#version 150
// Turns the voxel pass into colour: the atlas pixel it names, shaded by its brightness, at its depth.
in vec2 v_texCoord;
uniform sampler2D texture0, texture1, texture2; // voxel pass colour, terrain atlas, voxel pass depth
out vec4 fragColor;

void main() {
	vec4 e = texture(texture0, v_texCoord);
	// The pixel named, unfiltered: rg * 255 counts 256 steps across the atlas, whatever its size.
	vec4 c = texelFetch(texture1, ivec2((floor(e.rg * 255.0 + 0.5) + 0.5) / 256.0 * vec2(textureSize(texture1, 0))), 0);
	fragColor = vec4(c.rgb * e.b, c.a);
	gl_FragDepth = texture(texture2, v_texCoord).r;
}
