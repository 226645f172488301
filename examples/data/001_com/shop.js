var shop = { name: "corner", open: true, rating: 4.5 };
var prices = [3, 1.25, "free", null];

function makeCounter(start) {
  var count = start;
  var history = [];
  return function add(step) {
    var before = count;
    count += step;
    history.push(count);
    var summary = { before: before, after: count, steps: history };
    return summary;
  };
}

var counter = makeCounter(10);
counter(2);
var last = counter(5);
print("total " + last.after);
