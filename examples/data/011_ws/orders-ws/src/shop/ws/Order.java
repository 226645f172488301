package shop.ws;

public class Order {
  private String id;
}
