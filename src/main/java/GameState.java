/**
 * Game-wide state that other classes read. DataTables copies initialCode into codeBytes when it
 * initializes.
 */
public final class GameState {

    public static byte initialCode;
}
