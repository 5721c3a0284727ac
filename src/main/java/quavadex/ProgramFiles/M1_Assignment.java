package quavadex.ProgramFiles;

/**
 * The list screen of its home section; U1_Course holds it all.
 */
public class M1_Assignment extends U1_Course {
}
