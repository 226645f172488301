'use strict';
// The TypeScript language service: one JSON command a line on stdin, one JSON answer a line on stdout.
// Run with node -e; arguments: the typescript package directory, then the settings as JSON.
const fs = require('fs');
const path = require('path');
const readline = require('readline');
const ts = require(process.argv[1]);
const settings = JSON.parse(process.argv[2]);

const overlay = new Map();
const projects = new Map();
let updates = 0;

function version(file) {
  const open = overlay.get(file);
  return open ? open.version : String(ts.sys.getModifiedTime(file)?.getTime());
}

function readFile(file) {
  const open = overlay.get(file);
  return open ? open.text : ts.sys.readFile(file);
}

function createProject(roots, options, dir) {
  const host = {
    getScriptFileNames: () => roots.slice(),
    getScriptVersion: version,
    getScriptSnapshot: file => {
      const text = readFile(file);
      return text === undefined ? undefined : ts.ScriptSnapshot.fromString(text);
    },
    getCurrentDirectory: () => dir,
    getCompilationSettings: () => options,
    getDefaultLibFileName: ts.getDefaultLibFilePath,
    fileExists: file => overlay.has(file) || ts.sys.fileExists(file),
    readFile,
    directoryExists: ts.sys.directoryExists,
    getDirectories: ts.sys.getDirectories,
  };
  return {roots, service: ts.createLanguageService(host)};
}

function defaultOptions(outDir) {
  const options = {target: ts.ScriptTarget.ES2020, module: ts.ModuleKind.CommonJS};
  if (outDir) options.outDir = outDir;
  return options;
}

function cached(key, create) {
  if (!projects.has(key)) projects.set(key, create());
  return projects.get(key);
}

function configProject(config) {
  return cached(config, () => {
    const parsed = ts.parseJsonConfigFileContent(ts.readConfigFile(config, readFile).config, ts.sys, path.dirname(config), undefined, config);
    return createProject(parsed.fileNames, parsed.options, path.dirname(config));
  });
}

// The main file's program when asked for it in main-file mode; else the file's tsconfig project, or one project of loose files.
function projectFor(file, main) {
  if (main && settings.mainFile) {
    return cached(settings.mainFile, () => createProject([settings.mainFile], defaultOptions(settings.outDir), settings.projectDir));
  }
  const config = settings.useConfig && ts.findConfigFile(path.dirname(file), ts.sys.fileExists);
  const project = config ? configProject(config) : cached('', () => createProject([], defaultOptions(settings.outDir), settings.projectDir));
  if (!project.roots.includes(file)) project.roots.push(file);
  return project;
}

function position(sourceFile, offset) {
  const location = sourceFile.getLineAndCharacterOfPosition(offset);
  return {line: location.line + 1, offset: location.character + 1};
}

function toInfos(diagnostics, file) {
  const byFile = new Map(file ? [[file, []]] : []);
  for (const diagnostic of diagnostics) {
    const name = diagnostic.file ? diagnostic.file.fileName : file;
    const item = {
      text: ts.flattenDiagnosticMessageText(diagnostic.messageText, '\n'),
      category: ts.DiagnosticCategory[diagnostic.category].toLowerCase(),
    };
    if (diagnostic.file && diagnostic.start !== undefined) {
      item.start = position(diagnostic.file, diagnostic.start);
      item.end = position(diagnostic.file, diagnostic.start + diagnostic.length);
    }
    if (!byFile.has(name)) byFile.set(name, []);
    byFile.get(name).push(item);
  }
  return [...byFile].map(([name, items]) => ({file: name, diagnostics: items}));
}

function fileDiagnostics(project, file) {
  return [...project.service.getSyntacticDiagnostics(file), ...project.service.getSemanticDiagnostics(file)];
}

function ownFiles(program) {
  return program.getSourceFiles().filter(sourceFile => !program.isSourceFileDefaultLibrary(sourceFile) && !program.isSourceFileFromExternalLibrary(sourceFile));
}

function compile(args) {
  const whole = !!args.projectFileName || args.file === settings.mainFile;
  let project = args.projectFileName ? configProject(args.projectFileName) : projectFor(args.file, whole);
  if (args.contentRootForMacro !== undefined || args.sourceRootForMacro !== undefined) {
    const outDir = settings.outDir.replace('$ContentRoot$', args.contentRootForMacro || '').replace('$SourceRoot$', args.sourceRootForMacro || '');
    project = createProject([args.file], defaultOptions(outDir), settings.projectDir);
  }
  const program = project.service.getProgram();
  const target = whole ? undefined : program.getSourceFile(args.file);
  const generatedFiles = [];
  const emitted = program.emit(target, (name, text) => {
    fs.mkdirSync(path.dirname(name), {recursive: true});
    fs.writeFileSync(name, text);
    generatedFiles.push(name);
  });
  const body = {generatedFiles};
  if (args.includeErrors) {
    const sources = target ? [target] : ownFiles(program);
    body.infos = toInfos([...program.getOptionsDiagnostics(), ...program.getGlobalDiagnostics(),
                          ...sources.flatMap(sourceFile => fileDiagnostics(project, sourceFile.fileName)), ...emitted.diagnostics], args.file);
  }
  return body;
}

const handlers = {
  updateFiles(args) {
    updates++;
    for (const [file, text] of Object.entries(args.files)) {
      overlay.set(file, {text, version: 'u' + (args.timestamps[file] ?? updates)});
    }
    return true;
  },
  openEditor(args) {
    projectFor(args.file, false);
    return true;
  },
  getErr(args) {
    return {infos: toInfos(fileDiagnostics(projectFor(args.file, false), args.file), args.file)};
  },
  getMainFileErr(args) {
    const project = projectFor(args.file, true);
    return {infos: toInfos(project.service.getProgram().getSourceFile(args.file) ? fileDiagnostics(project, args.file) : [], args.file)};
  },
  getProjectErr(args) {
    const project = projectFor(args.file, false);
    return {infos: toInfos(ownFiles(project.service.getProgram()).flatMap(sourceFile => fileDiagnostics(project, sourceFile.fileName)), args.file)};
  },
  compile,
  reloadProjects(args) {
    if (args.projectFileName) projects.delete(args.projectFileName);
    else projects.clear();
    return true;
  },
};

function write(message) {
  process.stdout.write(JSON.stringify(message) + '\n');
}

write({message: {version: ts.version, supportedErrorCodes: ts.getSupportedCodeFixes()}});
readline.createInterface({input: process.stdin})
  .on('line', line => {
    const message = JSON.parse(line);
    const answer = {request_seq: message.seq};
    try {
      answer.body = handlers[message.command](message.arguments || message);
    }
    catch (e) {
      answer.error = String(e?.stack ?? e);
    }
    write(answer);
  })
  .on('close', () => process.exit(0));
