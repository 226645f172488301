import { total } from './util';

const prices: number[] = [3, 4.5, 10];
const label: string = total(prices);
console.log(`${label} for ${prices.length} items`);
