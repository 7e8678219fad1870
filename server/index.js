// Local Parse Server for the cookbook app, backed by PostgreSQL.
// File logging is off (logs go to stdout/stderr, i.e. server.log); set before parse-server loads.
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const express = require('express');
const { ParseServer } = require('parse-server');

const HOST = '127.0.0.1';
const PORT = 1337;

async function main() {
  const server = new ParseServer({
    databaseURI: 'postgres://cookbook:cookbook@127.0.0.1:5432/cookbook',
    appId: 'cookbook',
    clientKey: 'cookbook-client-key',
    masterKey: 'cookbook-master-key',
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: `http://${HOST}:${PORT}/parse`,
    allowClientClassCreation: true,
    encodeParseObjectInCloudFunction: true,
    enableInsecureAuthAdapters: false,
    logLevel: 'warn',
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(PORT, HOST, () => console.log(`parse-server on http://${HOST}:${PORT}/parse`));
}

main().catch((err) => {
  console.error(err);
  process.exit(1);
});
