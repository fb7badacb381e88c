package unnamed;

/**
 * Builds a Response2 for a request spec. Its single method makes it usable as a lambda.
 */
public interface ResponseFactory {
   Response2 create(RequestSpec request);
}
