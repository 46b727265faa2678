import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The only test class that touches DataTables, so that the class first loads here.
 */
final class DataTablesTest {

    @Test
    void codeBytesCopiesInitialCodeWhenTheClassLoads() {
        GameState.initialCode = 42;
        assertEquals(42, DataTables.codeBytes[0]);

        GameState.initialCode = 7;
        assertEquals(42, DataTables.codeBytes[0]);
    }
}
