package common;

/* Only a type: the last parameter of the mask constructors, so they differ from the plain ones. */
public final class ConstructorMarker {

    private ConstructorMarker() {}
}
