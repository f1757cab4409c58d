#version 150
// default.frag with grain: the noise on unit 1 laid over the screen, one texel a pixel.
in vec2 v_texCoord;
in vec4 v_color;
in vec3 v_eyePos;
uniform sampler2D texture0, texture1;
uniform int textureEnabled, alphaTestEnabled, fogEnabled;
uniform float alphaTestThreshold, fogStart, fogEnd;
uniform vec4 fogColor;
out vec4 fragColor;

void main() {
	vec4 c = vec4(v_color.rgb * v_color.a, v_color.a);
	if (textureEnabled != 0)
		c *= texture(texture0, v_texCoord);
	if (alphaTestEnabled != 0 && c.a <= alphaTestThreshold)
		discard;
	c.rgb *= 0.8 + 0.4 * texture(texture1, gl_FragCoord.xy / vec2(textureSize(texture1, 0))).r;
	if (fogEnabled != 0)
		c.rgb = mix(fogColor.rgb * c.a, c.rgb, clamp((fogEnd - length(v_eyePos)) / (fogEnd - fogStart), 0.0, 1.0));
	fragColor = c;
}
