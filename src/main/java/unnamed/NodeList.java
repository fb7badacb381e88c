package unnamed;

/**
 * Linked list contract; the head is set and read as a ListItem, not a Node.
 */
public interface NodeList {

  /**
   * A node in the linked list.
   */
  interface Node {

    Node next();

    ListItem getValue();
  }

  void clear();

  ListItem getHead();

  int size();

  void add(Node newNode);

  void setHead(ListItem head);
}
