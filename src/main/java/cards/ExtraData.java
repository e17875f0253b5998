package cards;

/**
 * Extra content of the home page beside its channel tabs (IndexContract.DataSource.loadExtras); the
 * home page loads none yet.
 */
public class ExtraData {
}
