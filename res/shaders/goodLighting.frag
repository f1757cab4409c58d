#version 150
// Lighting per pixel (GoodLightingUtil), with default.vert; eye space. Colours as in default.frag.

struct Light {
	vec4 position;
	vec3 intensities;
	float constantAttenuation, linearAttenuation, quadraticAttenuation, ambientCoefficient, coneAngle, coneBorder;
	vec3 coneDirection;
};
uniform Light allLights[MAX_LIGHTS];
uniform int numLights;
uniform float materialShininess;
uniform vec3 materialSpecularColor, materialEmissiveColor;

in vec2 v_texCoord;
in vec4 v_color;
in vec3 v_normal, v_eyePos;
uniform sampler2D texture0;
uniform int textureEnabled, alphaTestEnabled, fogEnabled;
uniform float alphaTestThreshold, fogStart, fogEnd;
uniform vec4 fogColor;
out vec4 fragColor;

vec3 light(Light l, vec3 n, vec3 p) {
	vec3 toLight = normalize(l.position.xyz - p * l.position.w);
	float att = 1.0;
	if (l.position.w != 0.0) {
		float d = length(l.position.xyz - p);
		att = 1.0 / (l.constantAttenuation + l.linearAttenuation * d + l.quadraticAttenuation * d * d);
		// A cone angle of pi means no cone.
		if (l.coneAngle < 3.14159)
			att *= 1.0 - smoothstep(l.coneAngle - l.coneBorder, l.coneAngle, acos(dot(-toLight, normalize(l.coneDirection))));
	}
	float diffuse = max(dot(n, toLight), 0.0);
	float specular = diffuse > 0.0 ? pow(max(dot(normalize(-p), reflect(-toLight, n)), 0.0), materialShininess) : 0.0;
	return l.intensities * (l.ambientCoefficient + att * diffuse) + att * specular * materialSpecularColor * l.intensities;
}

void main() {
	vec3 n = normalize(v_normal);
	vec3 lit = materialEmissiveColor;
	for (int i = 0; i < numLights && i < MAX_LIGHTS; i++)
		lit += light(allLights[i], n, v_eyePos);
	vec4 c = v_color * vec4(lit, 1.0);
	c.rgb *= c.a;
	if (textureEnabled != 0)
		c *= texture(texture0, v_texCoord);
	if (alphaTestEnabled != 0 && c.a <= alphaTestThreshold)
		discard;
	if (fogEnabled != 0)
		c.rgb = mix(fogColor.rgb * c.a, c.rgb, clamp((fogEnd - length(v_eyePos)) / (fogEnd - fogStart), 0.0, 1.0));
	fragColor = c;
}
