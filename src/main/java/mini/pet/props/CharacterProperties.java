/*
 * Holds one character's settings as public fields filled by a ShallowSerializer. read loads a file
 * into a new instance and then writes that instance straight back to the same file before
 * returning it.
 */
package mini.pet.props;

import java.io.File;

import mini.pet.Pet;

import owg.shallowserializer.ShallowSerializer;

public class CharacterProperties {

	static ShallowSerializer<CharacterProperties> serializer = new ShallowSerializer<>(CharacterProperties.class);

	@ShallowSerializer.Comment("Name of the character (limit 8 characters)")
	public String name;
	@ShallowSerializer.Comment("Whether the hat should render behind the eyes")
	public boolean hatBehind;
	@ShallowSerializer.Comment("default outline for this character")
	@ShallowSerializer.PrintEnumConstants
	public Pet.Outline outline;

	public static CharacterProperties read(File file) {
		CharacterProperties c = serializer.read(file);
		serializer.write(file, c);
		return c;
	}

}
