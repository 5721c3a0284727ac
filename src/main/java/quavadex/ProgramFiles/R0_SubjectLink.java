package quavadex.ProgramFiles;

/**
 * The subject list of its section; G0_SubjectENote holds the screen.
 */
public class R0_SubjectLink extends G0_SubjectENote {
}
