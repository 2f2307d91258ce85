return 'Hello, ' + name + '!'
