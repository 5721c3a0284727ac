package quavadex.ProgramFiles;

/**
 * The list screen of its home section; U1_Course holds it all.
 */
public class H1_EDoc extends U1_Course {
}
