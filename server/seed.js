// Rebuilds the demo data: drops the app's classes, then creates every row in a fixed order.
// The app queries Album/Cookbook/Subject without a sort, so PostgreSQL returns them in physical
// order; that is not insertion order (each pooled connection fills its own page), so the tables
// are CLUSTERed at the end: srcId order for Subject/Album/Cookbook, createdAt order for Category.
const { Client } = require('pg');
const DB = 'postgres://cookbook:cookbook@127.0.0.1:5432/cookbook';
const URL = 'http://127.0.0.1:1337/parse';
const HEADERS = {
  'X-Parse-Application-Id': 'cookbook',
  'X-Parse-Master-Key': 'cookbook-master-key',
  'Content-Type': 'application/json',
};
const CLASSES = ['Config', 'Category', 'Subject', 'Album', 'Cookbook', 'Review'];

async function call(method, path, body) {
  const res = await fetch(URL + path, { method, headers: HEADERS, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${path}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}
const create = async (cls, obj) => (await call('POST', `/classes/${cls}`, obj)).objectId;
const pad = (n) => String(n).padStart(4, '0');

const SUBJECTS = ['家常菜', '川菜', '粤菜', '湘菜', '鲁菜', '素食', '汤羹', '甜品', '早餐', '烘焙', '凉菜', '小吃'];
const CATEGORIES = ['热门推荐', '风味特色', '餐点小食'];
const DISHES = ['红烧排骨', '宫保鸡丁', '鱼香肉丝', '麻婆豆腐', '清蒸鲈鱼', '糖醋里脊', '回锅肉', '水煮牛肉',
  '酸辣土豆丝', '蒜蓉西兰花', '可乐鸡翅', '葱油拌面', '蛋炒饭', '香菇青菜', '干煸四季豆', '红烧茄子',
  '白灼虾', '黄焖鸡', '小炒肉', '紫菜蛋花汤'];
const DESCS = ['口感鲜香，做法简单。', '家常味道，老少皆宜。', '色泽诱人，营养丰富。', '酸甜开胃，十分好做。', '香嫩多汁，新手也能做好。'];
const TAGS = ['家常', '快手', '营养', '宴客', '清淡', '香辣', '儿童', '节日'];
const MATERIALS = [['鸡蛋', '2个'], ['猪肉', '200克'], ['青椒', '1个'], ['生姜', '3片'], ['大蒜', '4瓣'], ['食盐', '适量'],
  ['生抽', '1勺'], ['白糖', '少许'], ['小葱', '2根'], ['食用油', '适量'], ['土豆', '1个'], ['豆腐', '1块']];
const STEPS = ['准备食材并清洗干净。', '切配好主料和辅料。', '热锅下油，放入主料翻炒。', '加入调料，大火收汁。'];
const TIPS = ['火候不要太大。', '可按口味加减调料。'];
const ALBUMS = ['一周快手菜', '周末宴客菜', '暖心汤羹', '儿童营养餐', '经典川味', '清爽凉菜', '早餐搭配', '节日大餐'];
// Search fixtures: "番茄" only in these names, "下饭" only in these tags, "低脂" only in these descs.
const TOMATO = [7, 300, 650];
const RICE = [11, 420];
const LEAN = [13, 777];

const N_COOKBOOKS = 1000;
const N_VIDEO = 970;
const N_ALBUMS = 170;

function cookbookSubjects(i) {
  const ids = [(i - 1) % 11 + 1];
  if (i % 3 === 0) ids.push((i + 4) % 11 + 1);
  return ids.sort((a, b) => a - b).map((s) => 'S' + pad(s));
}

function albumMembers(j) {
  const size = 3 + (j % 6);
  const ids = [];
  for (let k = 0; k < size; k++) ids.push(((j - 1) * 37 + k * 131) % N_COOKBOOKS + 1);
  return ids;
}

function cookbook(i, albumIds) {
  const id = 'C' + pad(i);
  const name = (TOMATO.includes(i) ? '番茄炒蛋' : DISHES[(i - 1) % DISHES.length]) + pad(i);
  const tags = RICE.includes(i) ? '下饭 家常' : `${TAGS[i % 8]} ${TAGS[(i + 3) % 8]}`;
  const desc = LEAN.includes(i) ? '低脂少油，清爽健康。' : DESCS[i % DESCS.length];
  const materialList = [];
  for (let k = 0; k < 2 + (i % 3); k++) {
    const [m, d] = MATERIALS[(i + k) % MATERIALS.length];
    materialList.push({ name: m, dosage: d });
  }
  const stepList = [];
  for (let k = 0; k < 2 + ((i + 1) % 3); k++) {
    stepList.push({ image: `c${pad(i)}s${k + 1}`, detail: `第${k + 1}步，${STEPS[k]}` });
  }
  const tipsList = TIPS.slice(0, 1 + (i % 2));
  const obj = {
    srcId: id, name, desc, tags, cover: 'c' + pad(i), hasVideo: i <= N_VIDEO,
    materialList, stepList, tipsList,
    albumIdList: albumIds || [],
    subjectIdList: cookbookSubjects(i),
  };
  if (obj.hasVideo) obj.video = { url: `http://127.0.0.1:1337/video/${id}.mp4` };
  return obj;
}

async function main() {
  for (const cls of CLASSES) {
    await call('DELETE', `/purge/${cls}`);
    await call('DELETE', `/schemas/${cls}`);
  }
  // The feedback class the app writes to, empty.
  await call('POST', '/schemas/Review', { className: 'Review', fields: { content: { type: 'String' }, contact: { type: 'String' } } });
  await create('Config', { channel: 'official', versionCode: 1, showAd: true });

  const subjectIds = [];
  for (let s = 1; s <= SUBJECTS.length; s++) {
    subjectIds.push(await create('Subject', {
      srcId: 'S' + pad(s), name: SUBJECTS[s - 1], cover: 's' + pad(s), icon: `s${pad(s)}i`, weight: (13 - s) * 10,
    }));
  }
  for (let c = 0; c < CATEGORIES.length; c++) {
    const subjectList = subjectIds.slice(c * 4, c * 4 + 4)
      .map((objectId) => ({ __type: 'Pointer', className: 'Subject', objectId }));
    await create('Category', { name: CATEGORIES[c], subjectList });
    await new Promise((r) => setTimeout(r, 5)); // distinct createdAt values
  }

  const albumsOf = {};
  for (let j = 1; j <= N_ALBUMS; j++) {
    for (const i of albumMembers(j)) (albumsOf[i] = albumsOf[i] || []).push('A' + pad(j));
  }
  for (let i = 1; i <= N_COOKBOOKS; i++) await create('Cookbook', cookbook(i, albumsOf[i]));

  for (let j = 1; j <= N_ALBUMS; j++) {
    const ids = albumMembers(j).map((i) => 'C' + pad(i));
    const theme = ALBUMS[(j - 1) % ALBUMS.length];
    await create('Album', {
      srcId: 'A' + pad(j), name: theme + pad(j), desc: `收录${ids.length}道${theme}。`,
      tags: `精选 ${theme}`, cover: 'a' + pad(j), cookbookCount: ids.length, cookbookIdList: ids,
    });
  }
  const db = new Client({ connectionString: DB });
  await db.connect();
  for (const [cls, col] of [['Subject', 'srcId'], ['Category', 'createdAt'], ['Album', 'srcId'], ['Cookbook', 'srcId']]) {
    await db.query(`CREATE INDEX IF NOT EXISTS "${cls}_seed_order" ON "${cls}" ("${col}")`);
    await db.query(`CLUSTER "${cls}" USING "${cls}_seed_order"`);
  }
  await db.end();
  console.log(`seeded ${SUBJECTS.length} subjects, ${CATEGORIES.length} categories, ${N_COOKBOOKS} cookbooks, ${N_ALBUMS} albums`);
}

main().catch((err) => {
  console.error(err.message || err);
  process.exit(1);
});
