package quavadex.ProgramFiles;

/**
 * The list screen of its home section; U1_Course holds it all.
 */
public class G1_ENote extends U1_Course {
}
