package quavadex.ProgramFiles;

/**
 * The list screen of its home section; U1_Course holds it all.
 */
public class C1_Video extends U1_Course {
}
