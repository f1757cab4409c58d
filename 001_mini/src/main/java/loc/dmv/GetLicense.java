package loc.dmv;

public class GetLicense {
	public GetLicense() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
