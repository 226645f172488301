package shop.ws;

import org.springframework.ws.server.endpoint.annotation.Endpoint;

@Endpoint
public class OrderEndpoint {
  public Order placeOrder(Order order) {
    return order;
  }
}
