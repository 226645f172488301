declare interface Shape {
  area(): number;
}
