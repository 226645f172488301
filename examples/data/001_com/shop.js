var shop = { name: "corner", prices: [3, 1.25, "free"] };
function makeCounter(start) {
  var count = start;
  return function add(step) {
    count += step;
    var summary = { after: count, shop: shop };
    return summary;
  };
}
print(makeCounter(10)(2).after);
