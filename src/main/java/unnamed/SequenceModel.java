package unnamed;

/**
 * A {@link HashModel} that can also tell its size and list its keys and values.
 */
public interface SequenceModel extends HashModel {

    /**
     * @return the number of entries.
     */
    int size() throws EncodingException;

    /**
     * @return a collection of all keys.
     */
    ModelCollection getKeys() throws EncodingException;

    /**
     * @return a collection of all values.
     */
    ModelCollection values() throws EncodingException;
}
