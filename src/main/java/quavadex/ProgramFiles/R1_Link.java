package quavadex.ProgramFiles;

/**
 * The list screen of its home section; U1_Course holds it all.
 */
public class R1_Link extends U1_Course {
}
