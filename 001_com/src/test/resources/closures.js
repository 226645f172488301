var config = { name: "demo", size: 3 };
function outer(start) {
  var items = [start, "two", true];
  var none = [];
  return function inner(step) {
    "use strict";
    var total = start + step;
    var same = config;
    return total + items.length + none.length;
  };
}
var holder = { run: outer(1) };
holder.run(2);
